package com.app.dialog

import android.content.Context
import android.os.Bundle
import android.view.View

/**
 * A dialog that builds itself when first shown: its layout (getLayoutId) at the given size
 * (-1 match parent, -2 wrap content), then bindViews and bindListeners, so a subclass has all its
 * own fields set by then. Messages and progress go through BaseDialog.
 */
abstract class BaseDialog2(context: Context, themeResId: Int, private val width: Int = -2, private val height: Int = -2)
    : BaseDialog(context, themeResId) {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        window?.setLayout(width, height)
        bindViews()
        bindListeners()
    }

    open fun bindViews() {
    }

    open fun bindListeners() {
    }

    fun setViewVisibility(view: View?, visibility: Int) {
        view?.visibility = visibility
    }

    fun setVisibilityById(id: Int, visibility: Int) {
        findViewById<View>(id)?.visibility = visibility
    }

    fun setViewClickListener(view: View?, listener: View.OnClickListener) {
        view?.setOnClickListener(listener)
    }

    fun setClickListenerById(id: Int, listener: View.OnClickListener) {
        findViewById<View>(id)?.setOnClickListener(listener)
    }
}
