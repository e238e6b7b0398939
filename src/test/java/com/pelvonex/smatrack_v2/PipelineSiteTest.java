/*
 * Tests site_details_activity, which lists a machine's pipeline sites, and BottomSheetAdapter, the
 * sheet used to add, view and update a site. openSites starts the screen with the extras it reads
 * and waits until the list and structure_list are ready. sheet waits for the sheet's view binding.
 * longPress and answer press buttons in the action dialogs and flush the main looper. The tests
 * read the activity's fields (listView, structure_list, site_obj_list, fab) directly and compare
 * rows as ';'-joined names.
 */
package com.pelvonex.smatrack_v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pipeline sites of a machine (site_details_activity) and their bottom sheet. */
@RunWith(RobolectricTestRunner.class)
public class PipelineSiteTest {
    @Rule
    public AppHost host = new AppHost();

    /** Saved login → home → the sites of SCP2001, started with the extras the screen reads. */
    site_details_activity openSites() {
        TrackingTest.openHome(host);
        // The intent is built from the home activity that openHome leaves in front, and host.start
        // returns the started screen.
        Intent intent = new Intent(host.current, site_details_activity.class);
        intent.putExtra("pdt_code", "P002");
        intent.putExtra("user_id", "U101");
        intent.putExtra("which_machine", "SCP2001");
        site_details_activity sites = (site_details_activity) host.start(intent);
        // Before any test touches the list or the sheet, both the adapter and three entries in
        // structure_list must be present.
        host.waitFor(() -> sites.listView.getAdapter() != null && sites.structure_list.size() == 3);
        return sites;
    }

    /**
     * Each item's text is followed by ';', so two sites read "Building;Bridge;". With no sites
     * left, the list shows a single "No Data" item.
     */
    static String rows(site_details_activity sites) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < sites.listView.getAdapter().getCount(); i++) {
            names.append(sites.listView.getAdapter().getItem(i)).append(';');
        }
        return names.toString();
    }

    BottomSheetAdapter sheet(site_details_activity sites) {
        // A BottomSheetAdapter counts as ready only once its binding is set, because tests read
        // and fill the binding's views.
        host.waitFor(() -> {
            for (Fragment f : sites.getSupportFragmentManager().getFragments()) {
                if (f instanceof BottomSheetAdapter && ((BottomSheetAdapter) f).binding != null) {
                    return true;
                }
            }
            return false;
        });
        // Returns the first sheet in the fragment manager; callers dismiss an old sheet first so
        // that this sheet is the new one.
        for (Fragment f : sites.getSupportFragmentManager().getFragments()) {
            if (f instanceof BottomSheetAdapter) {
                return (BottomSheetAdapter) f;
            }
        }
        throw new AssertionError("no sheet");
    }

    /** Long-presses a row and answers the action dialog with the given button. */
    static void longPress(site_details_activity sites, int row, int button) {
        ListView list = sites.listView;
        // The long-click listener is called directly with a null view, and the row is passed as
        // both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        answer(button);
    }

    /** Presses a button of the dialog in front; its handler runs on the main looper. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Without idling, whatever the button's handler posts would not have happened when the
        // caller checks the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSitesAndAddsOneThroughTheSheet() {
        site_details_activity sites = openSites();
        assertEquals("Building;Bridge;", rows(sites));

        // The fab opens the sheet in add mode, titled "ADD SITE".
        sites.fab.performClick();
        BottomSheetAdapter sheet = sheet(sites);
        assertEquals("ADD SITE", sheet.binding.sheetTitle.getText().toString());
        // structType index 2 is what the new "Tunnel" row comes from.
        sheet.binding.structType.setSelection(2);
        sheet.binding.bend45.setText("1");
        sheet.binding.bend90.setText("2");
        sheet.binding.bendS.setText("0");
        sheet.binding.hPipe2m.setText("12");
        sheet.binding.hPipe3m.setText("4");
        sheet.binding.vPipe2m.setText("0");
        sheet.binding.vPipe3m.setText("3");
        sheet.binding.gang.setText("Gang D");
        sheet.binding.submitBtn.performClick();
        host.waitFor(() -> rows(sites).equals("Building;Bridge;Tunnel;"));
        // Site fields are stored as strings, so the pipe count reads back as "3".
        assertEquals("Gang D", sites.site_obj_list.get(2).gang);
        assertEquals("3", sites.site_obj_list.get(2).v_pipe_3m);
    }

    @Test
    public void aSiteIsViewedReadOnlyAndUpdated() {
        site_details_activity sites = openSites();
        // A plain tap on row 1 (Bridge) opens the sheet read-only: the gang field is disabled and
        // there is no submit button.
        sites.listView.performItemClick(null, 1, 1);
        BottomSheetAdapter view = sheet(sites);
        assertEquals("SITE DETAILS", view.binding.sheetTitle.getText().toString());
        assertEquals("Bridge", view.binding.structType.getSelectedItem());
        assertEquals("14", view.binding.hPipe2m.getText().toString());
        assertFalse(view.binding.gang.isEnabled());
        assertEquals(View.GONE, view.binding.submitBtn.getVisibility());
        // The sheet is dismissed, and the test waits until it is gone, so the sheet() call after
        // the long press cannot return this one.
        view.dismiss();
        host.waitFor(() -> sites.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BottomSheetAdapter));

        // A long press answered with the positive button opens the same site in update mode.
        longPress(sites, 1, DialogInterface.BUTTON_POSITIVE);
        sheet(sites);
        // A rotation recreates the screen and the open sheet, which keeps its site and its mode.
        site_details_activity turned = (site_details_activity) host.recreate();
        BottomSheetAdapter update = sheet(turned);
        assertEquals("UPDATE SITE", update.binding.sheetTitle.getText().toString());
        assertEquals("14", update.binding.hPipe2m.getText().toString());
        // Only the type and the gang change; the row becomes Tunnel, and h_pipe_2m keeps its 14.
        update.binding.structType.setSelection(2);
        update.binding.gang.setText("Gang E");
        update.binding.submitBtn.performClick();
        host.waitFor(() -> rows(turned).equals("Building;Tunnel;"));
        assertEquals("Gang E", turned.site_obj_list.get(1).gang);
        assertEquals("14", turned.site_obj_list.get(1).h_pipe_2m);
    }

    @Test
    public void aSiteIsDeletedOnlyWhenConfirmed() {
        site_details_activity sites = openSites();
        // The neutral button of the action dialog asks for confirmation; pressing neutral again
        // cancels, and both rows stay.
        longPress(sites, 0, DialogInterface.BUTTON_NEUTRAL);
        answer(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("Building;Bridge;", rows(sites));

        longPress(sites, 0, DialogInterface.BUTTON_NEUTRAL);
        // Confirming with the positive button removes Building, which leaves Bridge as row 0 for
        // the next delete.
        answer(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(() -> rows(sites).equals("Bridge;"));

        longPress(sites, 0, DialogInterface.BUTTON_NEUTRAL);
        answer(DialogInterface.BUTTON_POSITIVE);
        host.waitFor(() -> rows(sites).equals("No Data;"));
        // Tapping the "No Data" placeholder must open no sheet; the 200 ms gives any sheet time to
        // be added before the check.
        sites.listView.performItemClick(null, 0, 0);
        host.run(java.time.Duration.ofMillis(200));
        assertFalse(sites.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BottomSheetAdapter));
    }
}
