#!/usr/bin/env python3
"""Stand-in for a scale's UDP service (the real scale is a device and is not rebuilt here).

Usage: scale_responder.py <ip> <number> <name>
Listens on <ip>:8888. Answers "DISCOVER" with "number|name" and "SET_ALL_VALUES" with "OK";
every command received is appended to /tmp/cuora-scales/<ip>/udp.log.
"""
import os
import socket
import sys


def main():
    ip, number, name = sys.argv[1], sys.argv[2], sys.argv[3]
    log_dir = os.path.join("/tmp/cuora-scales", ip)
    os.makedirs(log_dir, exist_ok=True)
    sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
    sock.bind((ip, 8888))
    while True:
        data, sender = sock.recvfrom(1024)
        command = data.decode("utf-8", "replace").strip()
        with open(os.path.join(log_dir, "udp.log"), "a", encoding="utf-8") as log:
            log.write(command + "\n")
        if command == "DISCOVER":
            reply = "%s|%s" % (number, name)
        elif command == "SET_ALL_VALUES":
            reply = "OK"
        else:
            continue
        sock.sendto(reply.encode("utf-8"), sender)


if __name__ == "__main__":
    main()
