package cn.sz8.android.task;

/**
 * 服务器接口：每个 action 枚举常量实现它。
 * api() = { "<group>/<Operation>", execute(...) 各个值依次对应的 JSON 参数名... }
 */
public interface Operation {

	String[] api();

	String name();
}
