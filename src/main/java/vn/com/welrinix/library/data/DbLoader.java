package vn.com.welrinix.library.data;

import android.content.Intent;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.welrinix.library.core.StringUtils;
import vn.com.welrinix.library.entities.EntityInfo;

public class DbLoader  {
	/**
	 * Static, so every DbLoader shares one queue, handler, context and worker thread. The list is
	 * synchronized because load adds from the caller's thread while the worker removes.
	 */
	private static final List<QueryLoader<?>> STACK 	= Collections.synchronizedList(new ArrayList<QueryLoader<?>>());
	private static Handler handler						= null;
	private static DbContext dbContext					= null;
	private static Thread thread						= null;
	private Runnable runnable 							= new Runnable() {
		public void run(){
			while(true)
				{
				QueryLoader<?> queryloader;
				synchronized(STACK)
					{
					if(STACK.isEmpty())
						{
						// The context is closed once the queue drains; the next load starts a new thread.
						dbContext.close();
						thread = null;
						return;
						}
					// remove(0) runs queries in the order they were added.
					queryloader = STACK.remove(0);
					}
				queryloader.run();
				}
			}};
	
	/**
	 * Bộ load dữ liệu, tạo ra một cơ chế quản lý các truy vấn sql bất đồng bộ
	 * Có thể tạo ra một bộ load ở UI và sử dụng cho toàn bộ các câu truy vấn
	 * @param db Cơ sở dữ liệu 
	 * @param handler Handler bộ quản lý các tiền trình
	 */
	public DbLoader(DbContext db,Handler handler)
		{
		// Replaces the context and handler for every instance, including queries already queued.
		DbLoader.dbContext 	= db;
		DbLoader.handler	= handler;
		}
	
	private void start()
		{
		//Khởi động luồng nền nếu chưa có hoặc đã kết thúc
		synchronized(STACK)
		{
		if(thread == null)
			{
			thread = new Thread(runnable);
			thread.start();
			}
		else if(thread.getState() == Thread.State.NEW)
			{
			thread.start();
			}
		else if(thread.getState() == Thread.State.TERMINATED)
			{
			// A terminated Thread cannot be restarted, so a new one is created.
			thread = new Thread(runnable);
			thread.start();
			}
		}
		}
	
	/**
	 * Thực thi một câu truy vấn trong luồng nền
	 * Cấu trúc của một câu truy vấn
	 * 		SELECT [Table1].[Column1] AS [{Class1}.{Field1}],[Table2].[Column2] AS [{Class2}.{Field1}] FROM [Table1],[Table2]...
	 * Example:
	 * 		SELECT [Categories].[CategoryID] AS [Categories.CategoryID], [Categories].[CategoryName] AS [Categories.CategoryName] FROM [Categories]
	 * @param <T>		Kiểu dữ liệu trả về sau này là List<{Class1}>
	 * @param classs	Lớp dữ liệu
	 * @param query		Câu truy vấn
	 * @param callback	Gọi lại tiến trình
	 */
	public <T extends EntityInfo> void load(Class<T> classs,String query,DbCallback<T> callback)
		{
		QueryLoader<T> queryloader = new QueryLoader<T>(query,classs,null,callback);
		DbLoader.STACK.add(queryloader);
		start();
		}
	
	/**
	 * Thực thi một câu truy vấn trong luồng nền
	 * @param classs	Kiểu dữ liệu trả về
	 * @param query		Câu truy vấn
	 * @param Action	Phát ra một broacast báo hiệu khi load xong dữ liệu
	 * 					Trong phần broacast chứa code và List<T> 
	 * 					code: 2 lỗi lấy dữ liệu, 1 thành công, List<T> mảng chứa dữ liệu lấy được
	 */
	public <T extends EntityInfo> void load(Class<T> classs,String query,String Action)
		{
		QueryLoader<T> queryloader = new QueryLoader<T>(query,classs,Action,null);
		DbLoader.STACK.add(queryloader);
		start();
		}
	
	/**
	 * Load một truy vấn bất đồng bộ
	 */
	@SuppressWarnings("hiding")
	private class QueryLoader<T extends EntityInfo> implements Runnable
		{
		private int code 				= 0;
		private List<T> result			= null; 
		private String sql				= null;
		private String Action			= null;
		private Class<T> classs			= null;
		private DbCallback<T> callback	= null;
		
		public QueryLoader(String sql,Class<T> classs,String Action,DbCallback<T> callback)
			{
			this.sql		= sql;
			this.Action		= Action;
			this.classs		= classs;
			this.callback	= callback;
			}

		public void run()
			{
			// Reset so that a failed select reports code 2 with a null result.
			this.code		= 0;
			this.result		= null;
			try
				{
				this.result	= dbContext.select(this.classs,this.sql);
				this.code	= 1;
				}
			catch(Throwable e)
				{
				e.printStackTrace();
				// Any Throwable, not only SQL errors, yields code 2.
				this.code 	= 2;
				}
			//Tiến trình hand gọi lại ra cho Activity
			if(this.callback != null)
				{
				// Exceptions thrown by done are caught here so they do not escape into the
				// Handler's thread.
				handler.post(new Runnable(){
				public void run(){
					try
						{
						callback.done(code, result);
						}
					catch(Exception e)
						{
						e.printStackTrace();
						}
					}});
				}
			//Broadcast gọi dịch vụ
			else if(StringUtils.isEmpty(this.Action) == false)
				{
				Intent intent = new Intent(this.Action);
				intent.putExtra("CODE",this.code);
				// Always sent as a list, never null; it is empty when the select failed.
				ArrayList<T> list = new ArrayList<T>();
				if(this.result != null)
					list.addAll(this.result);
				intent.putExtra("RESULT", list);
				dbContext.getContext().sendBroadcast(intent);
				}
			}
		}
}
