package cn.sz8.android.model;

public class OrderDetailSwtDoc extends BaseModel{
	/*
	 * "MemberName" : "xxxx 先生/女士", 联系人称谓 "Phone": "联系人电话", 联系人电话
	 * "ManNum": "2", 配餐人数 "CloseTime": "06-15 Mon @ 570", 流程图的时间就是这个
	 * "DeskID": “台号”, "Sex": "O" 点杯人的性别 M男，W女，O其他 }
	 */
	public String SwtDocID;
	public String MemberName;
	public String Sex;
	public String Phone;
	public String ManNum;
	public String CloseTime;
	public String DeskID;
	public String ApproveMsg;
}
