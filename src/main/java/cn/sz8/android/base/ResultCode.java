/*
 * Two-valued outcome of a load, either Success or Failed.
 */
package cn.sz8.android.base;

/**
 * 加载结果
 */
public enum ResultCode {
	Success, Failed
}
