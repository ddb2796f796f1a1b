/*
 * Builds the navigation action from the offline-work screen to the results screen, packing the
 * device address and the last archive reply into the argument bundle. Only the companion factory
 * creates it, and the bundle is built anew each time arguments is read.
 */
package com.telderex.zlabs.ui.offlineWork.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.telderex.zlabs.R
import com.telderex.zlabs.models.commands.ArchiveControlCommand
import java.io.Serializable

class OfflineWorkFragmentDirections private constructor() {
  private data class OfflineWorkToResults(
    val deviceAddress: String,
    val archiveControlCommand: ArchiveControlCommand,
  ) : NavDirections {
    override val actionId: Int = R.id.offline_work_to_results

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("device_address", this.deviceAddress)
        // The check is made on the class, not the instance. Parcelable is tried before
        // Serializable, and a class that is neither throws only when arguments is read, not when
        // the action is created.
        if (Parcelable::class.java.isAssignableFrom(ArchiveControlCommand::class.java)) {
          result.putParcelable("archive_control_command", this.archiveControlCommand as
              Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ArchiveControlCommand::class.java)) {
          result.putSerializable("archive_control_command", this.archiveControlCommand as
              Serializable)
        } else {
          throw UnsupportedOperationException(ArchiveControlCommand::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun offlineWorkToResults(deviceAddress: String, archiveControlCommand: ArchiveControlCommand):
        NavDirections = OfflineWorkToResults(deviceAddress, archiveControlCommand)
  }
}
