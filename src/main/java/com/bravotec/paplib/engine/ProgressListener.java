/*
 * Callback that receives a reporter's overall weighted progress after each update.
 */
package com.bravotec.paplib.engine;

public interface ProgressListener {
  void onProgress(float p);
}
