/*
 * Push message stored in the local ORMLite table pushmsg, with each annotated field as a column.
 * time and Message are kept as plain strings. deleteflag starts at 1 on every new object.
 */
package cn.sz8.android.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "pushmsg")
public class PushMsg implements Serializable{


	// 推送消息中的简写字段，字段名即消息键名与列名
	@DatabaseField
	public String v;
	@DatabaseField
	public String t;
	@DatabaseField
	public String id;
	@DatabaseField
	public String a;
	@DatabaseField
	public String c;
	// phone 电话号码（客户端拨打的电话）
	@DatabaseField
	public String Phone;
	@DatabaseField
	public String com;
	// alter_msg 对应的提示消息。
	@DatabaseField
	public String alter_msg;
	
	@DatabaseField
	public String Message;
	
	@DatabaseField
	public String time;
	
	//是否更新过，数据库操作时使用
	@DatabaseField
	public int deleteflag = 1;
	
}
