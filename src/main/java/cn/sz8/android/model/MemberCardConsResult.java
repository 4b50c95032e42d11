/*
 * Paged reply of card points entries; the paging counts sit beside List at the top level, not
 * under Data.
 */
package cn.sz8.android.model;

import java.util.List;

public class MemberCardConsResult extends BaseModel{
	/*
	 * {"ResponseCode":"0","Error":"",
	"TotalCount":"12027","PageIndex":"0","PageSize":"20",
	"List":[
	{"Explain":"说明","Integral":"20","DateTime":"2015-04-01 10:00:01"},
	{"Explain":"说明","Integral":"20","DateTime":"2015-04-01 10:00:01"},
	{"Explain":"说明","Integral":"20","DateTime":"2015-04-01 10:00:01"},
	{"Explain":"说明","Integral":"20","DateTime":"2015-04-01 10:00:01"},
	{"Explain":"说明","Integral":"20","DateTime":"2015-04-01 10:00:01"},
	{"Explain":"说明","Integral":"20","DateTime":"2015-04-01 10:00:01"}]}
	 */
	public int TotalCount;
	public int PageIndex;
	public int PageSize;
	/**
	 * The sample reply has no PageCount, so this stays 0 unless the server sends it.
	 */
	public int PageCount;
	public List<MemberCardCons> List;

}
