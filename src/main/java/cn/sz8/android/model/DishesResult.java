package cn.sz8.android.model;

import java.util.ArrayList;

public class DishesResult extends BaseModel{

	public ArrayList<Dishes> Dishes;
	
	/*
	{
	    "ResponseCode":"0",
	    "Error":"",
	    "Dishes":[
	    {
	        "Dish":{
	            "ID":"768ac206-0ded-492a-a1e0-6d8a1a0fc915",
	            "DishName":"桌位费",
	            "UnitPrice":5.00,
	            "Image":"0",
	            "ImageEditTime":null,
	            "NotPayPrice":5.00,
	            "Unit":"份",
	            "CompanyID":"57da28af-2cfe-4325-89ce-9336ba83154d",
	            "Remark":"",
	            "DishTM":"桌位号",
	            "DishTMName":"商户名称"
	        },
	        "Count":1
	    }
	    ]
	}
	 */

}
