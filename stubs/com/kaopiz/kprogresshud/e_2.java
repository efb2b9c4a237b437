// Missing piece of the KProgressHUD copy (com.kaopiz.kprogresshud): the indeterminate indicator
// type, which no registry serves. a(float) scales the animation speed.
package com.kaopiz.kprogresshud;

public interface e_2 {

    void a(float scale);
}
