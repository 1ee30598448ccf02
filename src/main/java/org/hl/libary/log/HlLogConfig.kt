/*
 * Holds the logging switches and a content converter; every setter returns the same object so
 * calls chain. By default logging is on, the tag is "HlLog", and there is no thread name, no stack
 * lines and no converter.
 */
package org.hl.libary.log

/**
 * Settings of HlLog, set once through the chained setters at start-up.
 */
class HlLogConfig {
    private var open = true
    private var tag = "HlLog"
    private var includeThread = false
    private var traceDeep = 0
    private var jsonParse: ((Any) -> String)? = null

    fun setOpen(open: Boolean): HlLogConfig {
        this.open = open
        return this
    }

    fun setTag(tag: String): HlLogConfig {
        this.tag = tag
        return this
    }

    /** 是否打印线程名 */
    fun isCludeThread(includeThread: Boolean): HlLogConfig {
        this.includeThread = includeThread
        return this
    }

    /** 打印的调用栈层数，0 不打印 */
    fun setTraceDeep(traceDeep: Int): HlLogConfig {
        this.traceDeep = traceDeep
        return this
    }

    /** 非字符串内容转成字符串的方式，比如 json */
    fun setmJsonParse(jsonParse: (Any) -> String): HlLogConfig {
        this.jsonParse = jsonParse
        return this
    }

    fun isOpen() = open

    fun getTag() = tag

    fun includeThread() = includeThread

    fun getTraceDeep() = traceDeep

    /**
     * null gives "null" and text is kept as it is. Other objects go through the converter when one
     * is set, otherwise through their own toString, so without a converter a list prints as its
     * toString.
     */
    fun parse(content: Any?): String {
        if (content == null || content is CharSequence) {
            return content.toString()
        }
        return jsonParse?.invoke(content) ?: content.toString()
    }
}
