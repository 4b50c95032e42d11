/*
 * Reply carrying two card description texts at the top level, beside the inherited status fields.
 */
package cn.sz8.android.model;

public class MemberCardDesc extends BaseModel{
	public String CRMMemberContext;
	public String JoinCRMContext;
	/*
	{
	    "ResponseCode":"0",
	    "Error":"",
	    "CRMMemberContext":"xxxxxxxxxx",
	    "JoinCRMContext":"xxxxxxxxxxxxxxxxxxx"
	}
	 */
}
