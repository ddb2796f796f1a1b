/*
 * A message-less exception that LabType's sensor readers declare they may throw.
 */
package com.telderex.zlabs.models

class InvalidDataRangeException : Exception()
