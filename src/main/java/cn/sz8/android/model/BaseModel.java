/*
 * Common reply header that the model classes extend, made Serializable for Java serialization.
 */
package cn.sz8.android.model;

import java.io.Serializable;

/**
 * 基类model
 * 所有需要直接添加2个返回的都需要继承此基类
 * 
 */
public class BaseModel implements Serializable{

	public String ResponseCode;
	public String Error;

}
