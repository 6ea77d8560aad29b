/*
 * Abstract base carrying two navigation flags, both false by default and skipped by fastjson when
 * serializing.
 */
package com.app.model.form;

import com.alibaba.fastjson.annotation.JSONField;

public abstract class Form {

    /**
     * 是否关闭当前页面
     */
    @JSONField(serialize = false)
    public boolean closeCurrentPage = false;

    /**
     *  是否为新开任务
     */
    @JSONField(serialize = false)
    public boolean isOpenNewTask = false;
}
