/*
 * Reads a whole problem file as text in the platform default charset at construction, parses it
 * with InputStr and keeps the resulting Puzzle for getPuzzle; read failures surface as
 * UncheckedIOException.
 */
package galsavan.tampopo.edgeSolver.solver.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

///入力ファイルを読み込み、InputStrでPuzzle型に変換する。

public class InputFile {

    private Puzzle inputPuzzle;

    //コンストラクタ:コンストラクトした時点でファイルを処理する
    public InputFile(File file) {
        try {
            inputPuzzle = new InputStr(new String(Files.readAllBytes(file.toPath()))).getPuzzle();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public Puzzle getPuzzle() {
        return inputPuzzle;
    }

}
