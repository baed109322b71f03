package vn.com.welrinix.library.data;

import java.util.List;

public interface DbCallback<T> {
	/**
	 * 1: Thành công
	 * 2: Lỗi thực thi câu lệnh sql
	 */
	public void done(int code,List<T> result);
}
