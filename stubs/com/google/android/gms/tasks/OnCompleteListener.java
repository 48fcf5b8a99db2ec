// Stand-in for the Play services task listener (sign-in and Play Games are not rebuilt).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
