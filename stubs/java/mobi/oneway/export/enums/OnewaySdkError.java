// Stand-in for the Oneway ad SDK's OnewaySdkError (an outside ad service that can't be had here): the stand-in never fails, so there are no values.
package mobi.oneway.export.enums;

public enum OnewaySdkError {
}
