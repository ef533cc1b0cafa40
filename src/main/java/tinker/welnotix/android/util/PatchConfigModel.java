/*
 * Gson-mapped model of a patch update config: an update mode, patch info, an update limit, a
 * library list and a user list, each bound to its JSON key by @SerializedName. The getters for the
 * three nested objects hand the field and its class to ReflectUtils.notNullInstance instead of
 * returning the field directly. UpdateLibrary.getlibs creates an empty list on first access.
 * UpdateInfo.getDownloadUrl assembles the patch address at call time from the stored base, the
 * package name and the patch file name.
 */
package tinker.welnotix.android.util;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatchConfigModel implements Serializable {

	private static final long serialVersionUID = 289957027401138800L;

	@SerializedName("update_model")
	private int updateModel;// 更新方式

	@SerializedName("update_info")
	private UpdateInfo updateInfo;// 更新信息

	@SerializedName("update_limit")
	private UpdateLimit updateLimit;// 更新限制

	@SerializedName("update_library")
	private UpdateLibrary updateLibrary;// 是否更新库

	@SerializedName("user_list")
	private List<String> userList;// 用户列表

	

	public int getupdateModel() {
		return updateModel;
	}

	public UpdateInfo getUpdateInfo() {
		return ReflectUtils.notNullInstance(updateInfo, UpdateInfo.class);
	}

	public UpdateLimit getUpdateLimit() {
		return ReflectUtils.notNullInstance(updateLimit, UpdateLimit.class);
	}

	
	public UpdateLibrary getUpdateLibrary() {
		return ReflectUtils.notNullInstance(updateLibrary, UpdateLibrary.class);
	}

	
	public List<String> getUserList() {
		// Unlike the nested-object getters, this returns the raw field, so it stays null when
		// user_list is absent and setUserList was never called.
		return userList;
	}

	
	public void setUserList(List<String> userList) {
		this.userList = userList;
	}
	

	/**
	 * 是否更新库
	 */
	public static class UpdateLibrary implements Serializable {

		private static final long serialVersionUID = -2472136697672474757L;

		@SerializedName("isUpdateLibrary")
		private int isUpdate;

		@SerializedName("libs")
		private List<item> libs;

		public boolean isUpdate() {
			// Only the value 1 counts as true; 0, 2 or a missing key (int default 0) all give
			// false.
			return isUpdate == 1;
		}

		public List<item> getlibs() {
			// Creates and keeps an empty list, so a missing libs key reads as no libraries and
			// later calls return that same list.
			if (libs == null) {
				libs = new ArrayList<>();
			}

			return libs;
		}

		class item implements Serializable {

			@SerializedName("libname")
			private String libName;

			public String getLibName() {
				return libName;
			}
		}

	}

	/**
	 * 更新限制
	 */
	public static class UpdateLimit implements Serializable {

		private static final long serialVersionUID = -3118667455129954413L;

		@SerializedName("limit")
		private int limit;// 更新限制

		@SerializedName("model")
		private String model;

		@SerializedName("value1")
		private String value1;

		@SerializedName("value2")
		private String value2;

		

		public int getLimit() {
			return limit;
		}

		public String getModel() {
			return model;
		}

		public String getValue1() {
			return value1;
		}

		public String getValue2() {
			return value2;
		}
	}

	/**
	 * 更新补丁信息
	 */
	public static class UpdateInfo implements Serializable {

		private static final long serialVersionUID = -4718295173097622235L;

		@SerializedName("download_url")
		private String downloadUrl;// 补丁下载地址

		@SerializedName("log_message")
		private String logMessage;// 热更新描述

		@SerializedName("file_size")
		private long fileSize;// 补丁大小

		@SerializedName("version")
		private String version;// 补丁版本

		@SerializedName("is_grey")
		private boolean isGrey;// 补丁是否是灰度包

		/**
		 * Unlike is_grey, this flag is stored as an int, so callers compare it to a number.
		 */
		@SerializedName("is_roll_back")
		private int isRollback;//是否回滚

		
		public String getVersion() {
			return version;
		}

		public long getFileSize() {
			return fileSize;
		}

		public String getLogMessage() {
			return logMessage;
		}

		public boolean isGrey() {
			return isGrey;
		}
		
		public void setGrey(boolean isGrey){
		    this.isGrey = isGrey;
		}

		public String getDownloadUrl() {
			// Read on every call, so the URL follows the current package and patch name; nothing
			// is inserted after downloadUrl, so the stored base must end with its own separator.
			String model = EnvironmentUtils.getPackageName();
			// String.replace swaps each literal dot, not a regex match: a package a.b.c becomes
			// a_b_c, giving base + "a_b_c/" + patch name.
			model = model.replace(".", "_");
			// 在基础地址后拼接包名与补丁文件名，不修改字段本身
			return downloadUrl + model + "/" + EnvironmentUtils.Config.getTinkerPatchName();
		}

	    public int getIsRollback() {
	        return isRollback;
	    }

	    public void setIsRollback(int isRollback) {
	        this.isRollback = isRollback;
	    }
	}
}
