/*
 * Reply model carrying a company's dish categories as a list under Data, next to the inherited
 * status fields.
 */
package cn.sz8.android.model;

import java.util.List;

public class CompanyDishCategoriesResult extends BaseModel{

	public List<CompanyDishCategories> Data;
	
	/*
		{
		    "ResponseCode":"0",
		    "Error":"",
		    "Data":[
		        {"CompanyID":"022a7d84-b389-4c2a-b750-941a1312de50","DishCategory":"热菜","Remark":""},
		        {"CompanyID":"022a7d84-b389-4c2a-b750-941a1312de50","DishCategory":"推荐菜品","Remark":""}
		    ]
		}
	 */

}
