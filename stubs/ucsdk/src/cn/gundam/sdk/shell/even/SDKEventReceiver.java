// Stand-in for the UC game SDK: base class of the objects that receive the SDK's events
// (their methods marked @Subscribe(event=N) are called by UCGameSdk).
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
