package com.dratetor.router.protocol.function.react;

/** The component that holds the React Native instance. */
public interface ReactHelperProtocol {
    Object getReactInstanceManager();
}
