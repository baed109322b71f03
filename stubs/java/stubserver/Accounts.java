/*
 * Stand-in for the app's server, used by tests and local runs: log-in, password change, push
 * token and push receipt, server time.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.Exchange.Req;
import stubserver.Exchange.Res;

final class Accounts {
    private final StubServer s;

    Accounts(StubServer s) {
        this.s = s;
        s.route("api/account/login", false, this::login);
        s.route("api/account/changepassword", true, this::changePassword);
        s.route("api/employee/changepassword", true, this::changePassword);
        s.route("api/account/register_fcm", true, r -> keep("fcm", r, "fcm_token"));
        s.route("api/account/upldate_time_recieve", true, r -> keep("receipt", r, "Id"));
        s.route("api/time/now", true, this::time);
    }

    /** Form Username/Password; answers the user in UserInfo's fields, Password included. */
    private Res login(Req r) {
        Map<String, Object> u = s.checkUser(r.param("Username"), r.param("Password"));
        if (u == null) return Res.json(401, Map.of("Message", "Tên đăng nhập hoặc mật khẩu không đúng."));
        return Res.json(StubServer.out(u));
    }

    private Res changePassword(Req r) {
        String old = r.param("PasswordOld"), news = r.param("PasswordNews");
        if (old == null || !old.equals(r.user.get("Password"))) return status("Mật khẩu cũ không đúng.", 0);
        if (news == null || news.isBlank()) return status("Mật khẩu mới không hợp lệ.", 0);
        r.user.put("Password", news);
        r.user.remove("$mustChange");
        return status("Đổi mật khẩu thành công, vui lòng đăng nhập lại.", 1);
    }

    private static Res status(String message, int changeStatus) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Message", message);
        m.put("ChangeStatus", changeStatus);
        return Res.json(m);
    }

    /** time = server clock (ms); -100 with an error when the user has to change the password first. */
    private Res time(Req r) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (Boolean.TRUE.equals(r.user.get("$mustChange"))) {
            m.put("time", -100L);
            m.put("error", "Mật khẩu đã hết hạn, vui lòng đổi mật khẩu.");
        } else {
            m.put("time", System.currentTimeMillis());
        }
        return Res.json(m);
    }

    private Res keep(String kind, Req r, String required) {
        String v = r.param(required);
        if (v == null || v.isBlank()) return Res.json(400, Map.of("Message", "Thiếu " + required));
        s.add(kind, r, new LinkedHashMap<>(r.params));
        return Res.json(Map.of("Message", "OK"));
    }
}
