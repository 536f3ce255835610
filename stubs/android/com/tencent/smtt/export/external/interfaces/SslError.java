// Stand-in for the Tencent X5 (TBS) SDK: a page's certificate error.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
