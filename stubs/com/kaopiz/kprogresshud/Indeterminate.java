// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the indeterminate indicator
// type, which no registry serves. setAnimationSpeed(float) scales the animation speed.
package com.kaopiz.kprogresshud;

public interface Indeterminate {

    void setAnimationSpeed(float scale);
}
