/*
 * Reports an SDK extension version on API 30 and above, and returns 0 on older devices.
 */
package sdk.extensions

import android.os.Build
import android.os.ext.SdkExtensions
import androidx.annotation.RequiresApi

object ExtensionVersion {

  fun extensionVersion(): Int {
    return when {
      Build.VERSION.SDK_INT >= 30 -> Api30Helper.getExtensionVersion()
      else -> 0
    }
  }

  /**
   * The call sits in its own object so it only runs behind the version check.
   */
  @RequiresApi(30)
  private object Api30Helper {
    fun getExtensionVersion(): Int {
      // Ad services extension (SdkExtensions.AD_SERVICES)
      return SdkExtensions.getExtensionVersion(1000000)
    }
  }
}
