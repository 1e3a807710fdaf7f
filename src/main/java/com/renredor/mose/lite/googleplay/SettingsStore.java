/*
 * Base class for option stores that wraps one SharedPreferences instance, either the default
 * preferences of a context or one passed in. Subclasses read prefs directly and write through
 * putValue, which accepts only Boolean, Float, Integer, Long and String values.
 */
package com.renredor.mose.lite.googleplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SettingsStore
{
     protected SharedPreferences prefs;

     SettingsStore(Context context) {
          this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
     }

     SettingsStore(SharedPreferences store) {
          this.prefs = store;
     }

     /**
      * Synchronized on the store, so concurrent writes through the same instance do not
      * interleave. Returns false for null or unsupported types and when no commit succeeds; error
      * is the commit attempt limit, not an error code.
      */
     protected final synchronized boolean putValue(String option, Object result) {
          int error = 5;
          if (result != null) {
               SharedPreferences.Editor editor = this.prefs.edit();
               if (result instanceof Boolean) {
                    editor.putBoolean(option, ((Boolean)result).booleanValue());
               } else if (result instanceof Float) {
                    editor.putFloat(option, ((Float)result).floatValue());
               } else if (result instanceof Integer) {
                    editor.putInt(option, ((Integer)result).intValue());
               } else if (result instanceof Long) {
                    editor.putLong(option, ((Long)result).longValue());
               } else {
                    // Any other type is rejected before anything is committed.
                    if (!(result instanceof String)) {
                         return false;
                    }

                    editor.putString(option, (String)result);
               }

               // retry the commit a few times before giving up
               int i;
               // Retries commit until it succeeds or five attempts fail. Example: two failures
               // then a success leaves i at 2, which returns true; five failures leave i at 5,
               // which returns false.
               for (i = 0; i < error && !editor.commit(); ++i) {
               }

               if (i < error) {
                    return true;
               }
          }
          return false;
     }
}
