/*
 * A generic host activity that builds a fragment from a class name and puts it in a single
 * FrameLayout container.
 */
package com.drasavel.sport.base

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.drasavel.sport.R

/**
 * Hosts the fragment named by the "target_fragment" extra, handing it the other extras as its
 * arguments. The fragment may set this activity's result and gets the results of the activities
 * started from this one.
 */
class FragmentWrapperActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // A fixed resource id lets the fragment manager find the restored fragment in this
        // container after recreation.
        container.id = R.id.fragment_container
        setContentView(container)
        // After recreation the fragment manager has already restored the fragment, so a new one is
        // built only on first creation.
        if (savedInstanceState == null) {
            val className = intent.getStringExtra(TARGET_FRAGMENT) ?: return finish()
            // The default factory builds the class through its no-argument constructor, so the
            // target class needs one.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.fragment_container)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TARGET_FRAGMENT = "target_fragment"
    }
}
