package vn.com.quademex.smi_mobile.data;

import java.util.List;

import vn.com.quademex.smi_mobile.base.UserInfo;

public class UserController extends AppDbContext {

    /**
     * Hàm lấy thông tin user
     */
    public UserInfo getUser() {
        List<UserInfo> lst = select(UserInfo.class, "SELECT * FROM Users WHERE Status=1 LIMIT 1");

        return lst == null || lst.size() == 0 ? null : lst.get(0);
    }

    /**
     * Hàm cập nhật trạng thái đăng nhập user
     */
    public long Login(UserInfo objUserInfo) {
        // Clearing the table keeps exactly one user row, the one getUser finds through Status 1.
        execSQL("DELETE FROM Users");

        objUserInfo.setStatus(1);

        insert(objUserInfo);

        return objUserInfo.get_id();
    }

    /**
     * Hàm cập nhật trạng thái đăng xuất
     */
    public void SignOut() {
        // The row is kept, but with Status 0 getUser returns null.
        execSQL("UPDATE Users SET Status = 0");
    }

    /**
     * Function Change Password
     */
    public void changePassword(String password, UserInfo objUserInfo) {
        // Double single quotes so the password stays inside the SQL string literal
        String escaped = password == null ? null : password.replace("'", "''");
        execSQL("update Users set Password = '" + escaped + "' where Id = " + objUserInfo.getId());
    }
}
