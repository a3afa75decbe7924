package ir.dorravo.internal

open class MetrixException(message: String, cause: Throwable? = null) : Exception(message, cause)
