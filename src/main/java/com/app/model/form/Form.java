package com.app.model.form;

import annotation.b;

/**
 * Base for form models; both page flags default to false.
 */
public abstract class Form {

    /**
     * 是否关闭当前页面
     */
    @b(serialize = false)
    public boolean closeCurrentPage = false;

    /**
     *  是否为新开任务
     */
    @b(serialize = false)
    public boolean isOpenNewTask = false;
}
