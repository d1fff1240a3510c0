/*
 * Mutable slot for the TokenCallback that TokenAdapter reads per reply.
 */
package com.mf.sdk.verify

class TokenHolder(var callback: TokenCallback?)
