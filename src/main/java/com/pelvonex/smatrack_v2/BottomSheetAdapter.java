/*
 * A bottom-sheet dialog shows the fields of one site record and, when its mode string is "add" or
 * "upd", posts them as a JSON body through Asynch_GET. The full constructor takes the mode, the
 * machine, product and user ids, the structure-type choices and the record. onSaveInstanceState
 * writes these into the Bundle, and onCreate reads them back when the framework rebuilds the
 * fragment through the empty constructor. onCreateView fills the spinner and inputs from the
 * record and wires the submit button, which checks the inputs and the application's network flag
 * before machine_model sends the request. On a reply whose json_sts is "1" the sheet dismisses
 * itself and calls refreshActivity on a hosting site_details_activity.
 */
package com.pelvonex.smatrack_v2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvonex.smatrack_v2.databinding.SiteDetailBottomSheetBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet of site_details_activity for one pipeline site: say "add" makes a new site (data is
 * null), "click" shows a site read-only, and "upd" edits it. Adding and updating go to the same
 * pipelineconfig endpoint as the list, after which the list screen reloads.
 */
public class BottomSheetAdapter extends BottomSheetDialogFragment {

    /**
     * Used for toasts, the application's network flag and the refresh call; after a rebuild,
     * onCreate replaces it with the new activity.
     */
    Context context;
    /**
     * The mode picks the title, the button text, whether the inputs can be edited, and the
     * json_type. The other three strings go into every request as mac, prod and user_id.
     */
    String say = "", which_machine = "", pdt_code = "", user_id = "";
    List<String> structure_list = new ArrayList<>();
    /**
     * The record shown, or null for a new entry. It must be Serializable, because
     * onSaveInstanceState stores it with putSerializable.
     */
    site_obj data;
    SiteDetailBottomSheetBinding binding;

    /**
     * The fragment framework needs this constructor to rebuild the sheet. An instance made this
     * way gets its values only from the saved Bundle in onCreate.
     */
    public BottomSheetAdapter() {

    }

    public BottomSheetAdapter(Context context, String say, String which_machine, String pdt_code, String user_id,
                              List<String> structure_list, site_obj data) {
        this.context = context;
        this.say = say;
        this.which_machine = which_machine;
        this.pdt_code = pdt_code;
        this.user_id = user_id;
        this.structure_list = structure_list;
        this.data = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each sheet created installs CatchExHandler as the process-wide handler for uncaught
        // exceptions.
        Thread.setDefaultUncaughtExceptionHandler(new CatchExHandler());
        // A sheet the system recreates (after a rotation, say) comes through the empty
        // constructor: its context is the new activity, and its values are those saved below.
        if (savedInstanceState != null) {
            context = getActivity();
            // The four strings travel as one array in the order say, which_machine, pdt_code,
            // user_id, the same order onSaveInstanceState writes.
            String[] given = savedInstanceState.getStringArray("given");
            say = given[0];
            which_machine = given[1];
            pdt_code = given[2];
            user_id = given[3];
            structure_list = savedInstanceState.getStringArrayList("structure_list");
            data = (site_obj) savedInstanceState.getSerializable("data");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The order of this array must match the indices onCreate reads back.
        outState.putStringArray("given", new String[]{say, which_machine, pdt_code, user_id});
        // The list is copied into an ArrayList because putStringArrayList takes that type, while
        // the field may hold any List.
        outState.putStringArrayList("structure_list", new ArrayList<>(structure_list));
        outState.putSerializable("data", data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SiteDetailBottomSheetBinding.inflate(inflater, container, false);
        try {
            // The structure types are the ones the list screen fetched; a site's own type is
            // added if the server no longer lists it, so it can still be shown.
            List<String> types = new ArrayList<>(structure_list);
            // Example: with choices [A, B] and a record of type C, the list becomes [A, B, C], so
            // indexOf below finds position 2 rather than -1.
            if (data != null && data.strct_type != null && !types.contains(data.strct_type))
                types.add(data.strct_type);
            ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(requireContext(),
                    android.R.layout.simple_spinner_item, types);
            typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            binding.structType.setAdapter(typeAdapter);

            if (data != null) {
                // The selection is made before the mode switch, so a read-only sheet still shows
                // the record's type.
                binding.structType.setSelection(types.indexOf(data.strct_type));
                binding.bend45.setText(data.bend_45);
                binding.bend90.setText(data.bend_90);
                binding.bendS.setText(data.bend_s);
                binding.hPipe2m.setText(data.h_pipe_2m);
                binding.hPipe3m.setText(data.h_pipe_3m);
                binding.vPipe2m.setText(data.v_pipe_2m);
                binding.vPipe3m.setText(data.v_pipe_3m);
                binding.gang.setText(data.gang);
            }

            // Any value other than "add" or "upd" falls into the read-only branch.
            switch (say) {
                case "add":
                    binding.sheetTitle.setText("ADD SITE");
                    binding.submitBtn.setText("ADD");
                    break;
                case "upd":
                    binding.sheetTitle.setText("UPDATE SITE");
                    binding.submitBtn.setText("UPDATE");
                    break;
                default:
                    // "click": view only.
                    binding.sheetTitle.setText("SITE DETAILS");
                    binding.structType.setEnabled(false);
                    // fields() is the one list of the eight inputs, used both for disabling here
                    // and for the empty check on submit.
                    for (EditText field : fields())
                        field.setEnabled(false);
                    binding.submitBtn.setVisibility(View.GONE);
                    break;
            }

            binding.submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected item is null only when the spinner has no choices at all.
                    if (binding.structType.getSelectedItem() == null) {
                        Toast.makeText(context, "Choose Structure Type", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (EditText field : fields()) {
                        // Text is trimmed, so a field holding only spaces counts as empty. The
                        // first empty field stops the submit with a single toast.
                        if (field.getText().toString().trim().equals("")) {
                            Toast.makeText(context, "Fill All Fields", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The request is sent only when MyApplication's networkStatus flag is true at
                    // the moment of the tap.
                    if (((MyApplication) context.getApplicationContext()).networkStatus)
                        machine_model();
                    else
                        Toast.makeText(context, "Check Internet!", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // A failure while binding is only printed. The root view is still returned, possibly
            // only partly filled.
            e.printStackTrace();
        }
        return binding.getRoot();
    }

    /**
     * The eight inputs, in the same order their values are later put into the request.
     */
    EditText[] fields() {
        return new EditText[]{binding.bend45, binding.bend90, binding.bendS, binding.hPipe2m,
                binding.hPipe3m, binding.vPipe2m, binding.vPipe3m, binding.gang};
    }

    /**
     * Sends "add site", or "update site" with the site's id, and on success closes the sheet and
     * reloads the list.
     */
    void machine_model() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only "upd" sends an update. The read-only mode hides the button, so "add" is the
            // only other mode that reaches here.
            jsonObject.put("json_type", say.equals("upd") ? "update site" : "add site");
            jsonObject.put("prod", pdt_code);
            jsonObject.put("mac", which_machine);
            jsonObject.put("user_id", user_id);
            if (say.equals("upd"))
                jsonObject.put("id", data.ID);
            // The click handler has already checked that the selection is not null, so toString is
            // called on an item that exists.
            jsonObject.put("str_tp", binding.structType.getSelectedItem().toString());
            jsonObject.put("bend_45", binding.bend45.getText().toString().trim());
            jsonObject.put("bend_90", binding.bend90.getText().toString().trim());
            jsonObject.put("bend_s", binding.bendS.getText().toString().trim());
            jsonObject.put("h_pipe_2", binding.hPipe2m.getText().toString().trim());
            jsonObject.put("h_pipe_3", binding.hPipe3m.getText().toString().trim());
            jsonObject.put("v_pipe_2", binding.vPipe2m.getText().toString().trim());
            jsonObject.put("v_pipe_3", binding.vPipe3m.getText().toString().trim());
            jsonObject.put("gang", binding.gang.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body goes to Asynch_GET together with the URL and the method "POST". The reply text
        // comes back to responsecall, and errors raised inside Asynch_GET come back to
        // exceptioncall.
        new Asynch_GET(context, new AsynchCallback() {
            @Override
            public void responsecall(String result) {
                try {
                    // A null result and an empty one are told apart: null shows "Error!", and an
                    // empty string shows "Server Error!".
                    if (result == null) {
                        Toast.makeText(context, "Error!", Toast.LENGTH_SHORT).show();
                    } else if (result.equals("")) {
                        Toast.makeText(context, "Server Error!", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONObject obj = new JSONObject(result);
                        // Success means json_sts is the string "1". Any other value shows the
                        // server's error_msg.
                        if (obj.getString("json_sts").equals("1")) {
                            Toast.makeText(context, "Success!", Toast.LENGTH_SHORT).show();
                            // The sheet is dismissed first. The refresh call is then made only
                            // when the sheet's context is a site_details_activity.
                            dismiss();
                            if (context instanceof site_details_activity)
                                ((site_details_activity) context).refreshActivity();
                        } else
                            Toast.makeText(context, obj.getString("error_msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed reply or a missing key is only printed, so the sheet stays open
                    // with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void exceptioncall(Exception e) {
                // Reached when Asynch_GET itself fails rather than returning a result, so the user
                // sees a generic toast.
                Toast.makeText(context, "Async Exception", Toast.LENGTH_SHORT).show();
            }
        }, true).execute("https://api.pipeline-tracker.example/RestServiceImpl.svc/pipelineconfig", "POST", jsonObject.toString());
    }
}
