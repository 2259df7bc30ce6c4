/*
 * Turns raw call arguments into values of the declared Argument types in one of two ways. From a
 * bridge ReadableArray, each dynamic value goes through convertDynamic and is then recycled. From
 * an already unboxed array, convert also gets the app context. Both paths first check the count
 * against the required and declared totals, fill a result array of the declared length, and wrap
 * any conversion failure in ArgumentCastException naming the type, the index and the source type.
 * Subclasses decide how the function attaches to a module object.
 */
package app.arguments

import app.iterators.DynamicIterators
import app.types.Argument
import com.facebook.react.bridge.ReadableArray
import expo.modules.kotlin.exception.ArgumentCastException
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.InvalidArgsNumberException
import expo.modules.kotlin.exception.UnexpectedException
import expo.modules.kotlin.jni.ExpectedType
import expo.modules.kotlin.jni.JavaScriptModuleObject
import expo.modules.kotlin.jni.JavaScriptObject
import tk.a_2
import kotlin.reflect.KClass
import kotlin.reflect.KType

abstract class FunctionArguments(
    protected val name: String,
    protected val desiredArgsTypes: Array<Argument>
) {
    // Trailing nullable arguments may be omitted
    private val requiredArgsCount =
        desiredArgsTypes.reversed().takeWhile { it.type.isMarkedNullable }.size.let {
            // For the types String, Int?, Double?, takeWhile finds 2 nullable types at the end, so
            // 3 - 2 gives 1 required; when every type is nullable the count is 0.
            if (it == desiredArgsTypes.size) {
                0
            } else {
                desiredArgsTypes.size - it
            }
        }

    protected fun convertReadableArgs(args: ReadableArray): Array<Any?> {
        // With 1 required of 3 declared, arrays of 1 to 3 pass, while 0 or 4 throw.
        if (requiredArgsCount > args.size() || args.size() > desiredArgsTypes.size) {
            throw InvalidArgsNumberException(args.size(), desiredArgsTypes.size, requiredArgsCount)
        }

        // Sized to the declared count, so omitted trailing arguments stay null.
        val convertedArgs = arrayOfNulls<Any?>(desiredArgsTypes.size)

        DynamicIterators.iterator(args).withIndex().forEach { (index, dynamic) ->
            val desiredArgType = desiredArgsTypes[index]
            try {
                convertedArgs[index] = desiredArgType.convertDynamic(dynamic)
            } catch (exception: CodedException) {
                throw ArgumentCastException(desiredArgType.type, index, dynamic.type.toString(), exception)
            } catch (exception: expo.modules.core.errors.CodedException) {
                // The core errors CodedException is copied by code, message and cause into the
                // kotlin CodedException that the branch above passes.
                throw ArgumentCastException(desiredArgType.type, index, dynamic.type.toString(), exception.let { CodedException(it.code, it.message, it.cause) })
            } catch (throwable: Throwable) {
                throw ArgumentCastException(desiredArgType.type, index, dynamic.type.toString(), UnexpectedException(throwable))
            } finally {
                // Runs after success or failure, so each dynamic is recycled once.
                dynamic.recycle()
            }
        }

        return convertedArgs
    }

    protected fun convertArgs(args: Array<Any?>, appContext: a_2): Array<Any?> {
        if (requiredArgsCount > args.size || args.size > desiredArgsTypes.size) {
            throw InvalidArgsNumberException(args.size, desiredArgsTypes.size, requiredArgsCount)
        }

        val convertedArgs = arrayOfNulls<Any?>(desiredArgsTypes.size)

        args.withIndex().forEach { (index, rawArg) ->
            val desiredArgType = desiredArgsTypes[index]
            try {
                convertedArgs[index] = desiredArgType.convert(rawArg, appContext)
            } catch (exception: CodedException) {
                // A null raw argument reports its source type as the text null.
                throw ArgumentCastException(desiredArgType.type, index, "${rawArg?.javaClass}", exception)
            } catch (exception: expo.modules.core.errors.CodedException) {
                throw ArgumentCastException(desiredArgType.type, index, "${rawArg?.javaClass}", exception.let { CodedException(it.code, it.message, it.cause) })
            } catch (throwable: Throwable) {
                throw ArgumentCastException(desiredArgType.type, index, "${rawArg?.javaClass}", UnexpectedException(throwable))
            }
        }
        return convertedArgs
    }

    val argumentCount
        get() = desiredArgsTypes.size

    val expectedTypes
        get() = desiredArgsTypes.map { it.expectedType }

    private var checked = false

    private var cachedType: KType? = null

    fun isFirstArgJsObject(): Boolean {
        if (!checked) {
            checked = true
        }
        // No arguments, or a classifier that is not a class, gives false.
        val firstArg = (desiredArgsTypes.firstOrNull()?.type?.classifier as? KClass<*>) ?: return false
        if (firstArg == JavaScriptObject::class) {
            return true
        }
        val cachedTypeClassifier = (cachedType?.classifier as? KClass<*>) ?: return false
        return firstArg == cachedTypeClassifier
    }

    abstract fun attachToModule(appContext: a_2, jsObject: JavaScriptModuleObject)
}
