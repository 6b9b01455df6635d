/*
 * Copies a list of user IDs, in order, into a React Native array.
 */
package com.tallavio.social.support.TXIM;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.List;

public class Session {



  public static WritableArray getGroupAtInfoList(List<String> userIdList) {
    WritableArray atInfoArray=Arguments.createArray();
    for (String userId:userIdList
    ) {
      atInfoArray.pushString(userId);

    }
    return atInfoArray;

  }


}
