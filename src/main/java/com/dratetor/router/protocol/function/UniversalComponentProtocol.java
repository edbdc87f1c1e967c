package com.dratetor.router.protocol.function;

/** The component that knows the SDK's server hosts. */
public interface UniversalComponentProtocol {
    /** The hosts (host[:port], no scheme), separated by backticks. */
    String getDomain();

    /** The push server's host (host[:port], no scheme). */
    String getNewPushDomain();
}
