/*
 * Keeps a process-wide registry from string keys to ViewCreator instances, with register and
 * unregister reporting the outcome as an int code.
 */
package com.sydator.tech.recycler_creator;

import android.support.annotation.Keep;

import com.sydator.tech.service.CustomLogService;
import com.sydator.tech.utils.Tools;

import java.util.HashMap;

@Keep
public abstract class ViewCreatorFactory {

  public static final int SUCCESS = 0;
  public static final int TYPE_IS_NULL = 1;
  public static final int CREATOR_IS_NULL = 2;
  public static final int CREATOR_ALREADY_EXISTS = 3;
  public static final int CREATOR_404 = 4;

  /**
   * Static and shared by every adapter. Access is not synchronized.
   */
  private static final HashMap<String, ViewCreator> MAP = new HashMap<>(10);

  public static int register(String type, ViewCreator creator) {

    int result = SUCCESS;

    // Checks run in order, so an empty type reports TYPE_IS_NULL even when creator is also null.
    // An existing key is never replaced.
    if (Tools.isEmpty(type)) {
      result = TYPE_IS_NULL;
    } else if (creator == null) {
      result = CREATOR_IS_NULL;
    } else if (MAP.containsKey(type)) {
      result = CREATOR_ALREADY_EXISTS;
    } else {
      MAP.put(type, creator);
    }

    return result;
  }

  public static int unregister(String type) {

    int result = SUCCESS;

    if (Tools.isEmpty(type)) {
      result = TYPE_IS_NULL;
    } else if (!MAP.containsKey(type)) {
      result = CREATOR_404;
    } else {
      MAP.remove(type);
    }

    return result;
  }

  /**
   * Returns null for an unregistered key. Any exception from the lookup is logged and also yields
   * null.
   */
  public static ViewCreator getViewCreator(String type) {
    ViewCreator result = null;
    try {
      result = MAP.get(type);
    } catch (Exception e) {
      CustomLogService.exception(e);
    }
    return result;
  }
}
