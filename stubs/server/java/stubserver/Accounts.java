/*
 * Part of the plain stand-in for the app's back end (see StubServer), for new logins and password
 * changes: answers master_login_creation (forgot password) and update_password.
 */
package stubserver;

import static stubserver.StubServer.find;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.refuse;
import static stubserver.StubServer.str;
import static stubserver.StubServer.withIds;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Function;

/** The stand-in back end's operations for new logins and password changes (see StubServer). */
final class Accounts {
    private Accounts() {
    }

    static void register(Map<String, Function<JsonObject, JsonElement>> operations) {
        operations.put("master_login_creation", Accounts::masterLoginCreation);
        operations.put("update_password", Accounts::updatePassword);
    }

    /** "forgot password": the user's mail id in error_msg, as LoginActivity's machine_model(1) reads it. */
    private static JsonObject masterLoginCreation(JsonObject req) {
        if (!str(req, "json_type").equals("forgot password")) {
            throw refuse("0", "Invalid json_type");
        }
        JsonObject user = find("users", "user_name", str(req, "uname"));
        if (user == null) {
            throw refuse("0", "Invalid User");
        }
        JsonObject mail = find("user_mails", "user_name", str(user, "user_name"));
        if (mail == null || str(mail, "mail").isEmpty()) {
            throw refuse("0", "mail id not available");
        }
        JsonObject reply = withIds(ok(), user);
        reply.addProperty("error_msg", str(mail, "mail"));
        return reply;
    }

    /** "update password": stores the new password; an expired or new login becomes an active one. */
    private static JsonObject updatePassword(JsonObject req) {
        if (!str(req, "json_type").equals("update password")) {
            throw refuse("0", "Invalid json_type");
        }
        JsonObject user = find("users", "user_name", str(req, "uname"));
        if (user == null || !str(user, "user_id").equalsIgnoreCase(str(req, "user_id"))
                || !str(user, "cust_code").equalsIgnoreCase(str(req, "cust_code"))) {
            throw refuse("0", "Invalid User");
        }
        user.addProperty("password", str(req, "upass"));
        if (str(user, "status").equals("password_expired") || str(user, "status").equals("new")) {
            user.addProperty("status", "active");
        }
        return ok();
    }
}
