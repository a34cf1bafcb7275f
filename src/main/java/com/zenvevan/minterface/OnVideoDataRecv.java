/*
 * Empty interface that declares no methods.
 */
package com.zenvevan.minterface;

public interface OnVideoDataRecv {
}
