// Stand-in for the GeTui push SDK's command result (not served here). The app sends no commands,
// so the stand-in never makes one.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
