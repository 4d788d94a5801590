/*
 * Stand-in for com.android.volley.OnSessionTimeout from the modified Volley the project was
 * written against, which no repository serves (the real Volley 1.2.1 has no such type). The
 * project's VegaRequest classes call it when the server reports an expired session.
 */
package com.android.volley;

public interface OnSessionTimeout {
    void onSessionTimeout();
}
