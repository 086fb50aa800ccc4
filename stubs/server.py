#!/usr/bin/env python3
"""Stand-in for the game's servers (not the maker's): one HTTPS server for tests and local runs.

Serves, under the host names the code names (mapped to 127.0.0.1 by the JVM's hosts file):
  GET  https://cdn.example/39/<name>.db.gz       gzip'd SQLite dictionaries (tables words, alt1,
       alt2, column word), built at start from Debian's plain word lists in /usr/share/dict
  GET  https://cdn.example/wordmix/stats/get     {"ranks": [PlayerStats...]}: seeds plus all posted
  POST https://cdn.example/wordmix/stats/post    {"ranks": [...]}: kept per player id and language
  POST https://customwords.example/cgi-bin/custom.cgi?version=1   {"languages": {...}} kept;
       answers {"status": "ok", "words": n}; GET answers what was kept
Usage: server.py <dir for the built files> <cert.pem> <key.pem> [port]
"""
import gzip, json, os, re, sqlite3, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

# dictionary name -> Debian word list; only lists that are installed are served
WORD_LISTS = {"english": "american-english", "german": "ngerman"}
GERMAN_ALT1 = str.maketrans({"Ä": "AE", "Ö": "OE", "Ü": "UE", "ẞ": "SS"})


def tables(name, lines):
    words = set()
    for line in lines:
        w = line.strip()
        if w.isalpha() and (name == "german" or w.islower()):
            words.add(w.replace("ß", "ẞ").upper())
    alt1, alt2 = set(), set()
    if name == "german":  # alt1: no umlaut and no sz tiles, alt2: umlauts but no sz tile
        alt1 = {w.translate(GERMAN_ALT1) for w in words if re.search("[ÄÖÜẞ]", w)}
        alt2 = {w.replace("ẞ", "SS") for w in words if "ẞ" in w}
    return {"words": words, "alt1": alt1, "alt2": alt2}


def build(name, src, out_dir):
    db_file = os.path.join(out_dir, name + ".db")
    newest = max(os.path.getmtime(src), os.path.getmtime(__file__))
    if os.path.exists(db_file + ".gz") and os.path.getmtime(db_file + ".gz") > newest:
        return
    if os.path.exists(db_file):
        os.remove(db_file)
    with open(src, encoding="utf-8", errors="replace") as f:
        data = tables(name, f)
    db = sqlite3.connect(db_file)
    for table, words in data.items():
        db.execute(f"CREATE TABLE {table} (word TEXT)")
        db.executemany(f"INSERT INTO {table} (word) VALUES (?)", ((w,) for w in sorted(words)))
    db.execute("CREATE INDEX words_idx ON words(word)")
    db.execute("CREATE INDEX words_alt1 ON alt1(word)")
    db.execute("CREATE INDEX words_alt2 ON alt2(word)")
    db.commit()
    db.close()
    with open(db_file, "rb") as f, gzip.open(db_file + ".gz", "wb") as g:
        g.write(f.read())
    os.remove(db_file)


SEED = [  # players the rank list shows before anything is posted
    {"username": "Anna", "language": 2, "id": "stand-in-1", "ispro": True, "elapsedtime": 36000,
     "totalpoints": 52000, "distinctwords": 1800, "totalwords": 6400, "numberofgames": 120,
     "numberofperfectgames": 3, "preferred": 2},
    {"username": "Ben", "language": 1, "id": "stand-in-2", "ispro": False, "elapsedtime": 9000,
     "totalpoints": 12000, "distinctwords": 700, "totalwords": 1500, "numberofgames": 30,
     "numberofperfectgames": 0, "preferred": 1},
]
lock = threading.Lock()
ranks = {(r["id"], r["language"]): r for r in SEED}
custom_words = {}


class Handler(BaseHTTPRequestHandler):
    out_dir = "."

    def send(self, code, body, ctype="application/json"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def body(self):
        return json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")

    def do_GET(self):
        path = self.path.split("?")[0]
        m = re.fullmatch(r"/39/([a-z]+)\.db\.gz", path)
        if m and os.path.exists(os.path.join(self.out_dir, m[1] + ".db.gz")):
            with open(os.path.join(self.out_dir, m[1] + ".db.gz"), "rb") as f:
                return self.send(200, f.read(), "application/gzip")
        with lock:
            if path == "/wordmix/stats/get":
                return self.send(200, {"ranks": list(ranks.values())})
            if path == "/cgi-bin/custom.cgi":
                return self.send(200, {"languages": custom_words})
        self.send(404, {"error": "not found"})

    def do_POST(self):
        path = self.path.split("?")[0]
        try:
            data = self.body()
        except ValueError:
            return self.send(400, {"error": "bad json"})
        with lock:
            if path == "/wordmix/stats/post":
                for r in data.get("ranks") or []:
                    ranks[(r["id"], r["language"])] = r
                return self.send(200, {})
            if path == "/cgi-bin/custom.cgi":
                n = 0
                for lang, words in (data.get("languages") or {}).items():
                    kept = custom_words.setdefault(lang, [])
                    kept += [w for w in words if w not in kept]
                    n += len(words)
                return self.send(200, {"status": "ok", "words": n})
        self.send(404, {"error": "not found"})


def main():
    out_dir, cert, key = sys.argv[1:4]
    port = int(sys.argv[4]) if len(sys.argv) > 4 else 443
    for name, list_name in WORD_LISTS.items():
        src = os.path.join("/usr/share/dict", list_name)
        if os.path.exists(src):
            build(name, src, out_dir)
    Handler.out_dir = out_dir
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(cert, key)
    server.socket = ctx.wrap_socket(server.socket, server_side=True)
    print(f"stand-in serving on https://127.0.0.1:{port}", flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
