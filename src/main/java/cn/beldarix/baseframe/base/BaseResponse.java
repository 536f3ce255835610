/*
 * Generic wrapper for an API reply: a status code, a message and a payload whose type T each
 * caller chooses; it only stores the values.
 */
package cn.beldarix.baseframe.base;

/**
 * 接口返回的统一格式：code 为 200 表示成功（见 HttpObserver），msg 为提示，data 为数据
 */
public class BaseResponse<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
