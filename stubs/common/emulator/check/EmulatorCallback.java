// Replacement for common.emulator.check.EmulatorCallback (not served): told why a device looks like an emulator.
package common.emulator.check;

public interface EmulatorCallback {
    void onResult(String reason);
}
