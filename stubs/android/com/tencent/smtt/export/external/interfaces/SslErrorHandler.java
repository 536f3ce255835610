// Stand-in for the Tencent X5 (TBS) SDK: the decision on a page with a certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void cancel();
}
