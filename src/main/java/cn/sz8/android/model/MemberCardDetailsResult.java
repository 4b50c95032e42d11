package cn.sz8.android.model;

import java.util.List;

public class MemberCardDetailsResult extends BaseModel{
	/*{
	    "ResponseCode":"0",
	    "Error":"",
	    "Data":[
	    {
	        "CompanyID":"57da28af-2cfe-4325-89ce-9336ba83154d",
	        "CompanyName":"公司名称",
	        "Telphone":"联系电话",
	        "Address":"公司地址",
	        "IsRegistered":true,
	        "OpenTime":1430204557000,
	        "PerCapita":0.00,
	        "DishRecommend":"",
	        "CouponInfo":"",
	        "CRMMemberContext":"",
	        "JoinCRMContext":"",
	        "Distance":0.00,
	        "Img":"/BusinessNews/800X600/4dd744a0-2e74-4712-8b5b-1c27e5b1d121.jpg",
	        "CRMMemberID":"a2eb05ad-9fc3-4248-9918-aedf60d13a6c",
	        "CardType":null,
	        "Balance":0,
	        "Score":null,
	        "Coupon":0,
	        "MemberDiscount":0.00,
	        "MemberName":"会员姓名",
	        "Phone":"手机号"
	    }
	    ]
	}*/
	public List<MemberCardDetail> Data;
}
