/*
 * Calls flow from a screen into a generated override, then into record, and back out to the test
 * through last. The class is defined once per run, in this package, through a MethodHandles lookup
 * and then reused. Each install clears the shared call list and registers a fresh instance with
 * BaseRouter.setInstance. All three static entry points synchronize on RecordingRouter, so calls
 * recorded from other threads keep their order.
 */
package routing;

import static org.objectweb.asm.Opcodes.*;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Type;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the app's router (app/router/AppRouter) joins the build last, so tests install
 * this one. It is made at run time as a subclass of BaseRouter whose every abstract member (the
 * routes the screens ask for) records its name and arguments and answers a default; BaseRouter's
 * own members (openUrl, the app links, starting screens) work as they are.
 */
public final class RecordingRouter {

    /** A route asked for: its member name and arguments. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }
    }

    /**
     * Shared across installs and tests; install clears it, so last only sees calls made since
     * then.
     */
    private static final List<Call> calls = new ArrayList<>();
    /**
     * Kept after the first install, since defining a class of the same name twice in one class
     * loader fails.
     */
    private static Class<?> routerClass;

    private RecordingRouter() {
    }

    /** Makes a recording router the app's router, with no calls recorded yet. */
    public static synchronized BaseRouter install() throws Exception {
        if (routerClass == null) {
            routerClass = MethodHandles.lookup().defineClass(generate());
        }
        calls.clear();
        // The generated class has a public no-arg constructor that calls BaseRouter's, which is
        // what this reflective call needs.
        BaseRouter router = (BaseRouter) routerClass.getDeclaredConstructor().newInstance();
        BaseRouter.setInstance(router);
        return router;
    }

    /** Called by the generated members. */
    public static synchronized void record(String name, Object[] args) {
        calls.add(new Call(name, args));
    }

    /** The arguments of the last call of the member, or null when it was not called. */
    public static synchronized Object[] last(String name) {
        // Scans from the end so the newest match wins; with two enterLiveRoom calls, the second's
        // arguments come back.
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).name.equals(name)) {
                return calls.get(i).args;
            }
        }
        return null;
    }

    private static byte[] generate() {
        String self = Type.getInternalName(RecordingRouter.class);
        String base = Type.getInternalName(BaseRouter.class);
        // COMPUTE_MAXS lets ASM size the stack and locals, so visitMaxs gets zeros; the generated
        // methods have no branches, so they need no stack map frames.
        ClassWriter cw = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        // Named RecordingRouter$Impl in this package, because the lookup used in install can only
        // define classes in its own package.
        cw.visit(V1_8, ACC_PUBLIC | ACC_FINAL, self + "$Impl", null, base, null);
        MethodVisitor init = cw.visitMethod(ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(ALOAD, 0);
        init.visitMethodInsn(INVOKESPECIAL, base, "<init>", "()V", false);
        init.visitInsn(RETURN);
        init.visitMaxs(0, 0);
        init.visitEnd();
        // getDeclaredMethods covers only methods BaseRouter declares itself, not abstract ones it
        // inherits from its supertypes.
        for (Method m : BaseRouter.class.getDeclaredMethods()) {
            if (!Modifier.isAbstract(m.getModifiers())) {
                continue;
            }
            // Same name and descriptor as the abstract method, so it overrides it; public access
            // never narrows what it overrides.
            MethodVisitor mv = cw.visitMethod(ACC_PUBLIC, m.getName(), Type.getMethodDescriptor(m), null, null);
            mv.visitCode();
            mv.visitLdcInsn(m.getName());
            Type[] params = Type.getArgumentTypes(m);
            // Stack now holds the name, then a new Object[] sized to the parameter count.
            mv.visitLdcInsn(params.length);
            mv.visitTypeInsn(ANEWARRAY, "java/lang/Object");
            int slot = 1;
            for (int i = 0; i < params.length; i++) {
                // DUP keeps the array on the stack, since AASTORE consumes one reference to it.
                mv.visitInsn(DUP);
                mv.visitLdcInsn(i);
                // getOpcode(ILOAD) turns into the load matching the type: ILOAD, LLOAD, FLOAD,
                // DLOAD or ALOAD.
                mv.visitVarInsn(params[i].getOpcode(ILOAD), slot);
                box(mv, params[i]);
                mv.visitInsn(AASTORE);
                // long and double fill two local slots; for (long, int) the loads read slots 1 and
                // 3, slot 0 being this.
                slot += params[i].getSize();
            }
            mv.visitMethodInsn(INVOKESTATIC, self, "record", "(Ljava/lang/String;[Ljava/lang/Object;)V", false);
            Type ret = Type.getReturnType(m);
            // boolean, char, byte, short and int fall to default and return 0, which reads as
            // false for boolean.
            switch (ret.getSort()) {
                case Type.VOID:
                    mv.visitInsn(RETURN);
                    break;
                case Type.LONG:
                    mv.visitInsn(LCONST_0);
                    mv.visitInsn(LRETURN);
                    break;
                case Type.FLOAT:
                    mv.visitInsn(FCONST_0);
                    mv.visitInsn(FRETURN);
                    break;
                case Type.DOUBLE:
                    mv.visitInsn(DCONST_0);
                    mv.visitInsn(DRETURN);
                    break;
                case Type.OBJECT:
                case Type.ARRAY:
                    mv.visitInsn(ACONST_NULL);
                    mv.visitInsn(ARETURN);
                    break;
                default:
                    mv.visitInsn(ICONST_0);
                    mv.visitInsn(IRETURN);
            }
            mv.visitMaxs(0, 0);
            mv.visitEnd();
        }
        cw.visitEnd();
        return cw.toByteArray();
    }

    /**
     * References return early and are stored as they are; a primitive goes through its wrapper's
     * valueOf, e.g. int calls Integer.valueOf with descriptor (I)Ljava/lang/Integer;.
     */
    private static void box(MethodVisitor mv, Type type) {
        String owner;
        switch (type.getSort()) {
            case Type.BOOLEAN: owner = "java/lang/Boolean"; break;
            case Type.CHAR: owner = "java/lang/Character"; break;
            case Type.BYTE: owner = "java/lang/Byte"; break;
            case Type.SHORT: owner = "java/lang/Short"; break;
            case Type.INT: owner = "java/lang/Integer"; break;
            case Type.LONG: owner = "java/lang/Long"; break;
            case Type.FLOAT: owner = "java/lang/Float"; break;
            case Type.DOUBLE: owner = "java/lang/Double"; break;
            default: return;
        }
        mv.visitMethodInsn(INVOKESTATIC, owner, "valueOf", "(" + type.getDescriptor() + ")L" + owner + ";", false);
    }
}
