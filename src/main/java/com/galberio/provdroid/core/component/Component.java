/*
 * Base for components that persist state into an Android Bundle; destroy is an optional no-op
 * hook.
 */
package com.galberio.provdroid.core.component;

import android.os.Bundle;

public abstract class Component {

    public Component() {
    }

    public abstract void saveState(Bundle outState);
    
    public abstract void restoreState(Bundle savedInstanceState);
    
    public void destroy(){
    	
    }

}
