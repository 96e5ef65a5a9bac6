// Build step for android-res.sh: Kotlin 1.9's Android Extensions compiler plugin still works, but it
// first reports itself as removed, which fails the compile. This copies the plugin jar without
// that report. Usage: java -cp asm.jar KaePatch.java IN.jar OUT.jar
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class KaePatch {
    public static void main(String[] args) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                byte[] bytes = in.readAllBytes();
                if (entry.getName().endsWith("AndroidComponentRegistrar$Companion.class")) {
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM7, writer) {
                        @Override
                        public MethodVisitor visitMethod(int access, String name, String desc, String sig, String[] ex) {
                            MethodVisitor method = super.visitMethod(access, name, desc, sig, ex);
                            if (!name.equals("reportRemovedError")) return method;
                            method.visitCode();
                            method.visitInsn(Opcodes.RETURN);
                            method.visitMaxs(0, 2);
                            method.visitEnd();
                            return null;
                        }
                    }, 0);
                    bytes = writer.toByteArray();
                }
                out.putNextEntry(new ZipEntry(entry.getName()));
                out.write(bytes);
            }
        }
    }
}
