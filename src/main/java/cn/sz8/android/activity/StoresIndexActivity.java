package cn.sz8.android.activity;
public class StoresIndexActivity extends BaseActivity { public static boolean needRefresh; }
