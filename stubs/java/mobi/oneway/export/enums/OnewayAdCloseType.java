// Stand-in for the Oneway ad SDK's OnewayAdCloseType (an outside ad service that can't be had here): ads here always play to the end; SKIPPED is there for a test that reports a skipped view itself.
package mobi.oneway.export.enums;

public enum OnewayAdCloseType {
    COMPLETED,
    SKIPPED
}
