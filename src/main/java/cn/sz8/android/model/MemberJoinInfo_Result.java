package cn.sz8.android.model;

import java.util.List;

public class MemberJoinInfo_Result extends BaseModel{
	/*
	 * { "ResponseCode": "0", "Error": "", "Data": [ { "TypeName": "初次入会即享受会员权益",
	 * "TypeContext": "收藏餐厅，随时查看订餐信息 预约座位，免去烦恼等位 会员折扣，消费再省一步 Wi-Fi畅连，打开回应红包 分知更鸟获得更多红包" },
	 * 
	 * { "TypeName": "初次入会即享受会员权益", "TypeContext":
	 * "收藏餐厅，随时查看订餐信息 预约座位，免去烦恼等位 会员折扣，消费再省一步 Wi-Fi畅连，打开回应红包 分知更鸟获得更多红包" },
	 * 
	 * { "TypeName": "初次入会即享受会员权益", "TypeContext":
	 * "收藏餐厅，随时查看订餐信息 预约座位，免去烦恼等位 会员折扣，消费再省一步 Wi-Fi畅连，打开回应红包 分知更鸟获得更多红包" },
	 * 
	 * { "TypeName": "初次入会即享受会员权益", "TypeContext":
	 * "收藏餐厅，随时查看订餐信息 预约座位，免去烦恼等位 会员折扣，消费再省一步 Wi-Fi畅连，打开回应红包 分知更鸟获得更多红包" },
	 * 
	 * { "TypeName": "初次入会即享受会员权益", "TypeContext":
	 * "收藏餐厅，随时查看订餐信息 预约座位，免去烦恼等位 会员折扣，消费再省一步 Wi-Fi畅连，打开回应红包 分知更鸟获得更多红包" } ] }
	 */
	public List<MemberJoinInfo> Data;

}
