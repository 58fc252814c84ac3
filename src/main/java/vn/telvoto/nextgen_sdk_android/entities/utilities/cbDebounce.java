/*
 * Single-method callback interface whose execute() takes no arguments and returns nothing.
 */
package vn.telvoto.nextgen_sdk_android.entities.utilities;

public interface cbDebounce
{
    void execute();
}
