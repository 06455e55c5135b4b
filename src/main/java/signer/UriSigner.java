package signer;

public final class UriSigner {
}
